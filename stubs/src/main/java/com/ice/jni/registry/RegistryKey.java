// Stand-in for the ICE JNI Windows registry library (com.ice.jni.registry), not served by any registry; here the registry holds no keys.
package com.ice.jni.registry;

/** A registry key; no native registry is present, so it has no sub-keys and no values. */
public class RegistryKey {
    private final String name;

    RegistryKey(String name) {
        this.name = name;
    }

    /**
     * Always throws in this stub; the ICE library opens the sub-key when the registry has it.
     */
    public RegistryKey openSubKey(String subKeyName, int access) throws RegistryException {
        throw new RegistryException("Registry key not found: " + name + "\\" + subKeyName);
    }

    public String getStringValue(String valueName) throws RegistryException {
        throw new RegistryException("Registry value not found: " + name + "\\" + valueName);
    }

    public void closeKey() throws RegistryException {
        // a key of the empty registry holds no native handle to release
    }
}
