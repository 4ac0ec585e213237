/*
 * Keeps each registered loader and a handle it creates under the same string key, so callers can
 * fetch a handle with get before its value exists. register must run before initAll, which walks
 * every stored loader, calls load and puts the result into that key's handle.
 */
package com.baidu.tts.answer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 资源保存器
 * 
 */
public abstract class ResourceRegistry {

    private Hashtable<String, ResourceLoader<?>> loaders = new Hashtable<String, ResourceLoader<?>>();
    private Hashtable<String, ResourceHandle<?>> handles = new Hashtable<String, ResourceHandle<?>>();

    /**
     * 注册loader
     */
    public void register(ResourceLoader<?> loader) {
        String key = loader.getKey();
        loaders.put(key, loader);
        // The handle is made at registration with an empty argument array and starts without a
        // value until initAll runs. Registering the same key again replaces both map entries, so a
        // handle fetched earlier is no longer filled. A null key makes Hashtable.put throw
        // NullPointerException.
        ResourceHandle<?> handle = loader.createHandle(new Object[] {});
        handle.setKey(key);
        handles.put(key, handle);

    }

    /**
     * 初始化所有资源
     */
    public void initAll() {
        Enumeration<ResourceLoader<?>> enumeration = loaders.elements();
        while (enumeration.hasMoreElements()) {
            ResourceLoader<?> loader = enumeration.nextElement();
            String key = loader.getKey();
            ResourceHandle handle = handles.get(key);
            handle.setValue(loader.load());
        }
    }

    /**
     * 获取句柄
     */
    public ResourceHandle<?> get(String key) {
        if (handles != null) {
            // Returns null for a key that was never registered.
            return handles.get(key);
        }
        return null;
    }

}
