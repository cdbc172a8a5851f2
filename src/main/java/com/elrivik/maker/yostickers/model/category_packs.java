/*
 * Plain holder; packs is null until something fills it.
 */
package com.elrivik.maker.yostickers.model;

import java.util.ArrayList;

/**
 * One category of category.json: its name and its packs.
 */
public class category_packs {
    public String name;
    public ArrayList<StickerPack> packs;
}
