/*
 * Holds one analyzed color: its RGB values, share in percent, name, group, and a list of
 * sub-entries. The two lookup methods scan subItems, by name or group for containsColorItem and by
 * name for getColorItemIndex.
 */
package com.example.coloranalyzer;

import android.text.TextUtils;

import java.util.List;

public class coloritemdata {
	public int red;
	public int green;
	public int blue; 
    public float percent=0;    
    public String colorname=null;
    public String colorGroup=null;
    /**
     * Must be non-null before either lookup method is called, since both loop over it.
     */
    public List<coloritemdata> subItems;
    public float getColorItemPercent(){
    	return percent;
    }

    public enum searchType{
    	Color,
    	Group,
    }
	public coloritemdata(int red,int green,int blue,float perc,String color,String group,List<coloritemdata> lst){
		this.red=red;
		this.blue=blue;
		this.green=green;
		this.percent=perc;
		colorname=color;
		colorGroup=group;
		subItems=lst;
	}
    
	
	/**
	 * True if any sub-entry's name or group, chosen by type, equals the argument. break only
	 * leaves the switch, so the loop still scans the rest, but retVal stays true. TextUtils.equals
	 * matches two nulls, so searching for a null group matches an entry whose group is null.
	 */
	public Boolean containsColorItem(String colorOrGroup,searchType type){
		Boolean retVal=false;
		for(coloritemdata item : subItems) {

			switch(type) {
	        case Color:
	        	if (TextUtils.equals(item.colorname, colorOrGroup)){
	        		retVal=true;
	        		break;
	        	}else
	        	{
	        		continue;
	        	}
	    	case Group:
	    		if (TextUtils.equals(item.colorGroup, colorOrGroup)){
	        		retVal=true;
	        		break;
	        	}else
	        	{
	        		continue;
	        	}
			}		
		}
		return retVal;
	}
	
	/**
	 * Position of the first sub-entry whose name matches, or -1 if none does; with names [Red,
	 * Blue], "Blue" gives 1.
	 */
	public int getColorItemIndex(String colorName){
		int currentIndex=0;
		for(coloritemdata item : subItems) {
        	if (TextUtils.equals(item.colorname, colorName)){
        		return currentIndex;
        	}else
        	{
        		currentIndex++;
        	}
		}		
		return -1;
	}
}
