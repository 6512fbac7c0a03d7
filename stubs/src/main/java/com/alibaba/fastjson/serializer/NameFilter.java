/*
 * Stand-in for the JSON library's name filter, written from its callers here: gives the name an
 * object member is written under.
 */
package com.alibaba.fastjson.serializer;

public interface NameFilter {

    String process(Object source, String name, Object value);
}
