/*
 * identifier also names the pack's folder under app_folder on external storage, which MainActivity
 * deletes.
 */
package com.elrivik.maker.yostickers.model;

/**
 * One sticker pack as the server lists it; Gson maps the JSON keys of the same names.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String licenseAgreementWebsite;
}
