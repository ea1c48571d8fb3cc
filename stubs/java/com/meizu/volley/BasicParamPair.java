// Stand-in for the platform volley fork's request parameter (com.meizu.volley.BasicParamPair): one name and value.
package com.meizu.volley;

public class BasicParamPair {
    private final String name;
    private final String value;

    public BasicParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
