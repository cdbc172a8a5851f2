package com.elrivik.maker.yostickers.network;

public class Response {
}
