/*
 * Lenient parsers that pull the first number out of free text. Each returns zero for null, empty
 * or unmatched input instead of throwing, though an oversized digit run can still make the parse
 * call throw.
 */
package com.ralsadex.matrix.protocol.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringOperation {
	/**
	 * get numbers
	 * 
	 */
	public static int getNumbers(String content) {
		if(content == null || content.equals("")) return 0;
		int sign = 1;
		// The sign applies only when '-' is the first character: "-5" gives -5, but "a-5" gives 5.
		if (content.startsWith("-")) {
			sign = -1;
		}
		// Takes the first run of digits: "abc12de34" gives 12. A run beyond int range makes
		// parseInt throw NumberFormatException.
		Matcher matcher = Pattern.compile("\\d+").matcher(content);
		if(matcher.find()) {
			return Integer.parseInt(matcher.group(0)) * sign;
		}
		
		return 0;
	}

	public static double getDouble(String content) {
		if(content == null || content.equals("")) return 0.0;
		// The pattern can match an empty string, so find() succeeds at index 0. Text starting with
		// any other character yields 0.0, so "v1.2" gives 0.0 while "3.5kg" gives 3.5. A value
		// with several dots, such as "1.2.3", makes parseDouble throw.
		Matcher matcher = Pattern.compile("([0-9\\.]*)").matcher(content);
		if(matcher.find()) {
			String parseContent = matcher.group(1);
			if(parseContent != null && parseContent.length() > 0) {
				return Double.parseDouble(parseContent);
			}
		}
		
		return 0.0;
	}
	
	public static long getLong(String content) {
		if(content == null || content.equals("")) return 0;
		// Ignores any sign, so "-7" gives 7.
		Matcher matcher = Pattern.compile("\\d+").matcher(content);
		if(matcher.find()) {
			String parseContent = matcher.group(0);
			if(parseContent != null && parseContent.length() > 0) {
				return Long.parseLong(parseContent);
			}
		}
		return 0;
	}
}
