// Stand-in for the pay SDK's repackaged jOOR (com.meizu.open.pay.sdk.joor.Reflect): hands each call on to org.joor.Reflect.
package com.meizu.open.pay.sdk.joor;

public class Reflect {
    private final org.joor.Reflect reflect;

    private Reflect(org.joor.Reflect reflect) {
        this.reflect = reflect;
    }

    public static Reflect on(String className) {
        return new Reflect(org.joor.Reflect.onClass(className));
    }

    public static Reflect on(Object object) {
        return new Reflect(org.joor.Reflect.on(object));
    }

    public Reflect call(String name, Object... args) {
        return new Reflect(reflect.call(name, args));
    }

    public <T> T get() {
        return reflect.get();
    }
}
