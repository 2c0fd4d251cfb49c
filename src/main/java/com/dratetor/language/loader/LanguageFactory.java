package com.dratetor.language.loader;

import com.dratetor.language.loader.base.BaseLoader;

/** The SDK's language codes, each with the loader of its language file. */
public enum LanguageFactory {
    cn, tw, en, us, jp, kr, fr, de, vn, th;

    public BaseLoader createLoader() {
        // The constant's name is the file's base name: kr loads kr.apk.
        return new LanguageFileLoader(name());
    }
}
