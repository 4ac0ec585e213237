/*
 * Intercepts every open call on API 26 and up and checks the path on the host's file system first.
 * Only a missing path opened without O_CREAT is stopped; every other call goes to ShadowLinux's
 * open unchanged.
 */
package com.brarinor.fwapp;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;
import java.io.FileDescriptor;

/**
 * The host's libcore open as a device has it: a missing file opened without O_CREAT is refused (ENOENT). Robolectric's
 * own open picks read-write from the permission bits, so e.g. BitmapFactory.decodeFile of a missing path left an empty
 * file there, which the app's image cache then took for a finished download.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class DeviceLinux extends ShadowLinux {
    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        // Existence is checked on the host, so an existing directory or unreadable file still goes
        // through.
        if ((flags & OsConstants.O_CREAT) == 0 && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
