/*
 * Static checks for sign-up input: an 11-digit phone pattern, a 6 to 12 character password mixing
 * digits and letters, and exact equality of two entries.
 */
package com.brivirix.thirdsdk.validation;

import android.text.TextUtils;

public class Validator {

    /**
     *
     *   验证是否手机号码
     */


    public static boolean isPhoneNumber(String phoneNumberStr){
        // matches needs the whole string to fit: 1, then 3, 5, 7 or 8, then nine digits, so
        // 13000000000 passes and 12000000000 fails.
        if(!TextUtils.isEmpty(phoneNumberStr) && phoneNumberStr.matches("[1][3578]\\d{9}")){
            return true ;
        }
        return false ;
    }


    /**
     *
     *对密码的验证   必须由数字和字母组成，长度6~12
     *
     *
     */

    public static boolean isValidPassword(String password){
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        // A null password throws here; non-ASCII letters set isLetter but then fail the ASCII-only
        // regex.
        for (int i = 0; i < password.length(); i++) { //循环遍历密码串
            if (Character.isDigit(password.charAt(i))){ //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(password.charAt(i))){
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]{6,12}$";
        boolean isValidLength = password.matches(regex); //判断用户输入的密码的长度
        // abc123 passes, abcdef lacks a digit and ab1 is too short.
        boolean isValid = isDigit && isLetter && isValidLength;
        return isValid;
    }


    /**
     *   两次输入密码是否一致
     *
     */

    public static boolean isSameString(String password,String confirmPassword){
        // password must be non-null; the comparison is exact and case-sensitive.
        if(password.equals(confirmPassword)){
            return true ;
        }else{
            return false ;
        }
    }


}
