/*
 * Stand-in for the mPaaS resource converter's FinalR: resolves a resource id by (type, name) by
 * reflection on the app's R class com.drarara.collect.R$<type> (where aapt writes every resource).
 * Rule: the field's value, or 0 (an empty array for styleables) when the type or name is absent.
 */
package com.mpaas.project.aar.convert.converter;

public final class FinalR {
    private static final String APP_R = "com.drarara.collect.R$";

    public static int invokeRInnerClassIntWithOutException(String type, String name) {
        try {
            return Class.forName(APP_R + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int[] invokeRInnerClassArrayWithOutException(String type, String name) {
        try {
            return (int[]) Class.forName(APP_R + type).getField(name).get(null);
        } catch (Exception e) {
            return new int[0];
        }
    }
}
