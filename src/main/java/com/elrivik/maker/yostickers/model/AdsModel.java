/*
 * Plain holder whose public fields are filled from the parsed answer and read directly.
 */
package com.elrivik.maker.yostickers.model;

/**
 * The ad that the exit_screen answer names for a screen: its title and the link it opens.
 */
public class AdsModel {
    public String title;
    public String link;
}
