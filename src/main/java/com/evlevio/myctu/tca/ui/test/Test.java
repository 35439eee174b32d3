/*
 * Runs a non-greedy regular expression over a sample route string and prints each whole match,
 * here find=id='community'.
 */
package com.evlevio.myctu.tca.ui.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {
public static void main(String args[]){

	reg();
}

public static void reg(){
	String test = "tca://home?name='社区'&id='community'";
    String pattern = "id='(.*?)'";
    
    Pattern pat=Pattern.compile(pattern);
    Matcher matcher=pat.matcher(test);
    while(matcher.find()){
    	System.out.println("find="+matcher.group());
    }

}
 
}
