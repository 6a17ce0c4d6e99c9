/*
 * Turns a Gson JsonElement into T using one static Gson that all parsers share and that is locked
 * during each parse. A Class given at construction takes precedence over a Type.
 */
package com.selvanix.a.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selvanix.core.a.Parser;
import com.selvanix.core.b.GsonFactory;

import java.lang.reflect.Type;

/**
 * 基于Gson的解析
 */
public class GsonParser<T> implements Parser<T> {
    
    
    static Gson gson = GsonFactory.createGson();

    Class<T> clazz;
    Type type;

    public GsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }
    
    public GsonParser(Type type){
        this.type = type;
    }

    @Override
    public T parse(JsonElement source) {
        try {
            synchronized (gson) {
                if(clazz!=null){
                    return gson.fromJson(source, clazz);
                } else if(type!=null) {
                    return gson.fromJson(source, type);
                } else{
                    return null;
                }
                
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // A null result covers both a JsonParseException and a parser built with neither a Class
        // nor a Type.
        return null;
    }

}
