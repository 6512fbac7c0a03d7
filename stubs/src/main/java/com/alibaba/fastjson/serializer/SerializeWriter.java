/*
 * Stand-in for the JSON library's output buffer, written from its callers here.
 */
package com.alibaba.fastjson.serializer;

public class SerializeWriter {

    final StringBuilder buffer = new StringBuilder();

    @Override
    public String toString() {
        return buffer.toString();
    }

    public void close() {
    }
}
