/*
 * Static string helpers for form validation, resource formatting and styling a leading number;
 * none of them keep state.
 */
package com.torravel.foreign.domain.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isValidPassword(String pwd){
        // \\W covers every non-word character, so the class admits any character and only a length
        // of 6 to 16 is tested; the empty string passes through the equals check instead.
        String regular = "^[_0-9a-zA-Z\\W]{6,16}$";
        Pattern regexp = Pattern.compile(regular);
        Matcher matcher = regexp.matcher(pwd);

        return pwd.equals("")||matcher.find();
    }

    // Enlarges and colours the leading run of digits and dots.
    public static SpannableStringBuilder styleLeadingNumber(String base,int baseColor){
        SpannableStringBuilder spannable=new SpannableStringBuilder(base);
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(baseColor);
        RelativeSizeSpan sizeSpan=new RelativeSizeSpan(1.3f);
        // count stops at the first character that is neither a digit nor a dot. For "12.5kg" it
        // reaches 4, so both spans cover "12.5". Text with no leading digit gets zero-length
        // spans.
        int count=0;
        for (int i=0;i<base.length();i++){
            char element=base.charAt(i);
            if (Character.isDigit(element)||String.valueOf(element).equals(".")){
                count++;
            }else {
                break;
            }
        }
        spannable.setSpan(sizeSpan,0,count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(colorSpan,0,count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static boolean isBlank(String val){
        // trim drops leading and trailing characters up to U+0020, so "  " counts as blank.
        return val==null||val.trim().equals("")||val.isEmpty();
    }
    public static boolean isNotBlank(String val){
        return !isBlank(val);
    }

    public static String formatTwoResources(Context context,int formatId,int argId){
        return String.format(context.getResources().getString(formatId),context.getResources().getString(argId));
    }

    public static String formatResource(Context context, int formatId, String... args){
        return String.format(context.getResources().getString(formatId),args);
    }

    public static String formatResourceWithArg(Context context,int formatId,String arg){
        return String.format(context.getResources().getString(formatId),arg);
    }

    public static boolean isEmpty(String val){
        return val==null||val.length()==0;
    }
    public static boolean isNotEmpty(String val){
        return !isEmpty(val);
    }

    public static boolean isEmail(String val){
        return val!=null&&val.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isPhoneNumber(String val){
        // Allows an optional leading plus, then 6 to 15 digits only; "+123456" passes and "12-345"
        // fails.
        return val!=null&&val.matches("^\\+?\\d{6,15}$");
    }

    public static boolean isValidAccount(String val){
        return isEmail(val)||isPhoneNumber(val);
    }

    public static boolean isUrl(String val){
        return val!=null&&val.matches("^(?i)https?://\\S+$");
    }

    // Only printable ASCII without spaces is allowed in a password.
    public static boolean hasInvalidChar(String val){
        // Null or empty text reports no invalid character; a space (0x20) or any non-ASCII
        // character makes this true.
        return val!=null&&!val.matches("^[\\x21-\\x7e]*$");
    }
}
