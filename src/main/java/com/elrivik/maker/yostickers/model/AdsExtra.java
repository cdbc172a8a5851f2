/*
 * Plain holder whose public fields are filled when the answer is parsed and are read directly.
 */
package com.elrivik.maker.yostickers.model;

/**
 * The extra data of the exit_screen answer: the text shown with the ad and its button label.
 */
public class AdsExtra {
    public String message;
    public String button;
}
