package com.elmemex.base;

/**
 * Pages of the app that the base library opens without knowing their classes; the app sets each at start.
 */
public enum Jump {
    HomeActivity;

    private Class<?> cls;

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public Class<?> getCls() {
        return cls;
    }
}
