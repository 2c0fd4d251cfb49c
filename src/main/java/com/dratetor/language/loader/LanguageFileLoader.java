package com.dratetor.language.loader;

import com.dratetor.language.loader.base.BaseLoader;

/** The loader of one language, whose file is assets/dratetor_proxy_lang/<code>.apk. */
class LanguageFileLoader extends BaseLoader {

    private final String code;

    LanguageFileLoader(String code) {
        this.code = code;
    }

    @Override
    protected String fileName() {
        // setLanguage looks for exactly this name among the assets, so the suffix matters.
        return code + ".apk";
    }
}
