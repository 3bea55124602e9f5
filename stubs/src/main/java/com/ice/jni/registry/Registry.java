// Stand-in for the ICE JNI Windows registry library (com.ice.jni.registry), not served by any registry; here the registry holds no keys.
package com.ice.jni.registry;

/** Entry point to the Windows registry; no native registry is present, so every key found is empty. */
public class Registry {
    public Registry() {
    }

    /** The top-level key (hive) of that name, such as HKEY_LOCAL_MACHINE; it holds no sub-keys. */
    public static RegistryKey getTopLevelKey(String keyName) {
        return new RegistryKey(keyName);
    }
}
