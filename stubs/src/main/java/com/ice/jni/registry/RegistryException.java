// Stand-in for the ICE JNI Windows registry library (com.ice.jni.registry), not served by any registry; here the registry holds no keys.
package com.ice.jni.registry;

/** A registry operation failed, for instance because the key or value does not exist. */
public class RegistryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RegistryException(String message) {
        super(message);
    }
}
