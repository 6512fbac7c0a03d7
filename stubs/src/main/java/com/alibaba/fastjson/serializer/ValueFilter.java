/*
 * Stand-in for the JSON library's value filter, written from its callers here: gives the value an
 * object member is written with.
 */
package com.alibaba.fastjson.serializer;

public interface ValueFilter {

    Object process(Object source, String name, Object value);
}
