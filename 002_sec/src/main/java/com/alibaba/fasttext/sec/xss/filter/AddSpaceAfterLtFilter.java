/*
 * Inserts a space after each '<' that directly precedes a letter or '/', breaking tag openings;
 * for example "a<b" becomes "a< b" and "</p>" becomes "< /p>".
 */
package com.alibaba.fasttext.sec.xss.filter;

public class AddSpaceAfterLtFilter implements XssContentFilter{

	@Override
	public String doFilter(String input) {
		if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int lastPos = 0;
        boolean mark = false;
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if(mark && (Character.isLetter(ch) || ch == '/')){
                sb.append(input.substring(lastPos, i)).append(" ");
                lastPos =  i; 
            }
            // Only the character immediately after '<' is checked, so "< b" stays unchanged.
            mark = (ch == '<');
        }
        sb.append(input.substring(lastPos, input.length()));
       return sb.toString();
	}

}
