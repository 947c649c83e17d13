/*
 * Declares an empty public class with no fields or methods.
 */
package jp.lorvonor.kancollebubblelivewallpaper;

public class CheckedItem{
    
}
