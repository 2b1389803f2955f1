/*
 * Finds the first occurrence of a pattern in a string with a Knuth-Morris-Pratt search. The
 * constructor builds the failure table for the pattern; match scans once and records the start
 * index and the number of loop steps, which getIndex and getTimes read afterwards. main uses it to
 * test whether several words occur in a text in order.
 */
package com.cyrinix.magazine.util;

public class KMP{
	String __string;
	String __pattern;
    int []__next;
	private int __index;
	private int __times;
	
	public KMP(String string, String pattern) {
        this.__string = string;
        this.__pattern = pattern;
        // An empty pattern leaves the table empty, and match then succeeds at once with index -1.
        this.__next = new int[pattern.length()];
        for(int i = 0 ; i < pattern.length() ; i++){
        	if(i == 0){
        		__next[i] = -1;
        	}else if(i == 1){
        		__next[i] = 0;
        	}else{
        		// __next[i] is the longest proper prefix of pattern[0, i) that is also its suffix,
        		// searched from the longest down. For "abab" the table is [-1, 0, 0, 1].
        		String str = pattern.substring(0, i);
        		__next[i] = next(str);
        	}
        }
        
        // times is never reset after this, so calling match again adds to the earlier count.
        __times = 0;
        __index = -1;
	}
	
	/**
	 * Tries every length from str.length() - 1 down to 1 and returns the first that matches, or 0
	 * if none does.
	 */
	private int next(String str){
		// Prefix and suffix may overlap, as in "aaa" with "aa"; 0 means no shared part.
		int n = str.length() - 1;
		for(; n > 0; n--){
			if(str.substring(0, n).compareTo(str.substring(str.length() - n, str.length())) == 0){
				break;
			}
		}
		
		return (n);
	}

	public int getIndex(){
		return this.__index;
	}
	
	public int getTimes(){
		return this.__times;
	}
	
	public boolean match(){
        //定义两个下标j和k，初始位置都为0，j作为主串的下标，k作为模式串的下标
        int j = 0;
        int k = 0;
        int begin = -1;
        boolean match = false;
        while(j < this.__string.length() && k < this.__pattern.length()){
                //如果两个字符相等，则继续向后匹配
                if(this.__string.charAt(j) == this.__pattern.charAt(k)){
                        //设置开始匹配的位置
                        if(k == 0){
                                begin = j;
                        }
                        j++;
                        k++;
                }else{
                        //沿next链回退，跳过与当前模式字符相同的位置
                        int n = this.__next[k];
                        // A position whose character equals pattern[k] would fail against the same
                        // text character, so the chain is followed past it.
                        while(n != -1 && this.__pattern.charAt(n) == this.__pattern.charAt(k)){
                                n = this.__next[n];
                        }
                        //如果求得的next值为-1，则表示主串要从后一个位置开始，模式串从0开始。
                        if(n == -1){
                                j++;
                                k = 0;
                        }else{
                                //如果匹配失败，则将主串的开始位置设为：主串当前位置 - 模式串下一个要匹配字符的位置
                                begin = j - n;
                                //从回退后的位置开始继续向后匹配
                                k = n;
                        }
                }
                this.__times++;
        }

        //如果模式串的下标刚好为模式串的长度，则表示匹配
        if(k == this.__pattern.length()){
                this.__index = begin;
                match = true;
        }
        
        return match;
	}
	
	public static void main(String[] args) {
		String content = "Convert PDF eBook File To iPhone & Android Mobile Devices";
		content = content.trim().toLowerCase();
		String pattern = "convert PDF To iphone";
		pattern = pattern.trim().toLowerCase();
		// The text matches when each space-separated word is found and each first occurrence
		// starts after the previous one: here convert, pdf, to and iphone start at 0, 8, 23 and
		// 26, so it prints match!
		String[] ps = pattern.split(" ");
		boolean isMatch = true;
		int lastIndex = -1;
		for(int i = 0; i < ps.length; i++){
			System.out.println("ps[i]:" + ps[i]);
			KMP kmp = new KMP(content, ps[i]);
			if(kmp.match()){
				int index = kmp.getIndex();
				System.out.print("index:");
				System.out.println(index);
				// The comparison is strict, so a repeated word fails, because its first occurrence
				// cannot come after itself.
				if(index > lastIndex){
					lastIndex = index;
				}else{
					isMatch = false;
					break;
				}
			}else{
				isMatch = false;
				break;
			}
		}
		if(isMatch){
			System.out.println("match!");
		}else{
			System.out.println("not match!");
		}
	}
}
