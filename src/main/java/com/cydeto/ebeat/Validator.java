/*
 * Checks user-typed strings against fixed formats and returns a boolean: email shape, digits only,
 * letters only, age ranges, coordinates and several identifier layouts. Two instance methods
 * attach watchers that clear a field's error once the user edits it. The regex checks compile
 * their patterns on every call and keep no state, so they can be called in any order. Every regex
 * check except hasSpecial requires the whole string to match, while hasSpecial looks for one
 * offending character anywhere.
 */
package com.cydeto.ebeat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    public static boolean isMailId(String strInput)
    {
        String mailid="^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        return strInput.matches(mailid);
    }

    public static boolean onlyNumbers(String input)
    {



        //input as Number only
        String regex = "^[0-9]+$";


        //Compiling the regular expression
        Pattern pattern = Pattern.compile(regex);

        //The search operation can now be started;
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    public static boolean isSenior(String text){
        // Only null is screened. Any other text must be a plain int, or Integer.parseInt throws
        // NumberFormatException, including for digit strings too long for an int. The bounds are
        // inclusive, so "60" and "150" pass and "59" fails.
        if(text != null) {
            int age = Integer.parseInt(text);
            if (age >= 60 && age <= 150) return true;
        }
        return false;
    }

    public static boolean checkAge(String text){
        if(text != null) {
            // Same parsing rules as isSenior with an inclusive range of 1 to 150, so "0" and "151"
            // return false.
            int age = Integer.parseInt(text);
            if (age >= 1 && age <= 150) return true;
        }
        return false;
    }

    public static boolean onlyAlpha(String input)
    {
        //input as Alphabet only
        String regex = "^[ A-Za-z]+$";


        //Compiling the regular expression
        Pattern pattern = Pattern.compile(regex);

        //The search operation can now be started;
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    public static boolean allCap(String text)
    {
       // Text with no letters, such as "123" or "", equals its upper-cased copy and so counts as
       // all capitals. Upper-casing uses the default locale.
       if(text.equals(text.toUpperCase())){
           return true;
       }else{
           return false;
       }

    }

    public static boolean hasAlpha(String input)
    {
        //Input has Alphabet
        String regex = ".*[a-zA-Z]+.*";

        //Compiling the regular expression
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.MULTILINE);

        //The search operation can now be started;
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    public static boolean hasSpecial(String input)
    {
        //Input has Special Character
        String regex = "[^A-Za-z0-9]";

        //Compiling the regular expression
        Pattern pattern = Pattern.compile(regex);

        //The search operation can now be started;
        Matcher matcher = pattern.matcher(input);

        return matcher.find();
    }

    public static boolean checkLatLng(String input)
    {

        //Input has only digits and dots
        String regex = "^[.0-9]+$";


        //Compiling the regular expression
        Pattern pattern = Pattern.compile(regex);

        //The search operation can now be started;
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    /**
     * Each call registers another watcher on the field. After every change, the watcher removes
     * the message and turns error display off.
     */
    public void clearError(final EditText et, final TextInputLayout til){
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                til.setError(null);
                til.setErrorEnabled(false);
            }
        });
    }

    public void clearError(final AutoCompleteTextView et, final TextInputLayout til){
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                til.setError(null);
                til.setErrorEnabled(false);
            }
        });
    }



    public static boolean checkAadhaar(String input){
        //Aadhaar Regex
        String regex = "^[0-9]{4}[0-9]{4}[0-9]{4}$";
        String regexSpace= "^[0-9]{4}\\s[0-9]{4}\\s[0-9]{4}$";
        Pattern pattern = Pattern.compile(regex);
        Pattern patternSpace = Pattern.compile(regexSpace);

        Matcher matcher = pattern.matcher(input);
        Matcher matcherSpace = patternSpace.matcher(input);

        if(matcher.matches()) return true;
        else if(matcherSpace.matches()) return true;
        else return false;

    }

    public static boolean checkRegNo(String input){

        // Two capitals, two digits, one or two capitals, then four digits, e.g. "AB12C3456" or
        // "AB12CD3456". Lowercase input fails.
        String regexSingle = "^[A-Z]{2}[0-9]{2}[A-Z]{1}[0-9]{4}$";
        String regexDouble = "^[A-Z]{2}[0-9]{2}[A-Z]{2}[0-9]{4}$";

        Pattern patternDouble = Pattern.compile(regexDouble);
        Pattern patternSingle = Pattern.compile(regexSingle);

        Matcher matcherDouble = patternDouble.matcher(input);
        Matcher matcherSingle = patternSingle.matcher(input);

        if(matcherDouble.matches()) return true;
        else if(matcherSingle.matches()) return true;
        else return false;

    }

    public static boolean checkCrimeNo(String input){

        // Together the four patterns allow one to four digits, a slash, then exactly four digits.
        // "7/1234" passes, while "12345/6789" and "12/345" fail.
        String regex1 = "^[0-9]{1}[/]{1}[0-9]{4}$";
        String regex2 = "^[0-9]{2}[/]{1}[0-9]{4}$";
        String regex3 = "^[0-9]{3}[/]{1}[0-9]{4}$";
        String regex4 = "^[0-9]{4}[/]{1}[0-9]{4}$";

        Pattern pattern1 = Pattern.compile(regex1);
        Pattern pattern2 = Pattern.compile(regex2);
        Pattern pattern3 = Pattern.compile(regex3);
        Pattern pattern4 = Pattern.compile(regex4);

        Matcher matcher1 = pattern1.matcher(input);
        Matcher matcher2 = pattern2.matcher(input);
        Matcher matcher3 = pattern3.matcher(input);
        Matcher matcher4 = pattern4.matcher(input);

        if(matcher1.matches()) return true;
        else if(matcher2.matches()) return true;
        else if(matcher3.matches()) return true;
        else if(matcher4.matches()) return true;
        else return false;

    }

    public static boolean checkPan(String input) {
        // Ten characters in all, e.g. "ABCDE1234F".
        String regex = "^[A-Z]{5}[0-9]{4}[A-Z]{1}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }
}
