/*
 * Maps language code strings to Locale objects through the LanguageType enum, which looks codes up
 * by exact match and defaults to English.
 */
package com.torravel.foreign.measure.view;

import java.util.Locale;

public interface UiContract {


    /**
     * Each constant pairs the code that fromCode matches with the Locale used for that language;
     * matching is exact and case-sensitive, so codes here must equal the stored strings.
     */
    public enum LanguageType{
        ENGLISH_TYPE("en", Locale.US),
        CHINESE_SIMPLE_TYPE("zh_CN", Locale.SIMPLIFIED_CHINESE),
        CHINESE_TRAD_TYPE("zh_TW", Locale.TRADITIONAL_CHINESE),
        KOREAN_TRAD_TYPE("ko", Locale.KOREA),
        JAPAN_TRAD_TYPE("jp", Locale.JAPAN),
        GERMAN_TRAD_TYPE("de", Locale.GERMANY),
        FRANCE_TRAD_TYPE("fa", Locale.FRANCE),
        RUSSIAN_TRAD_TYPE("rus",new Locale("ru","RU")),
        SPANISH_TRAD_TYPE("es",new Locale("es","ES")),
        PORTUGUESE_TRAD_TYPE("pt",new Locale("pt","PT")),
        ARABIC_TRAD_TYPE("ar", new Locale("ar","EG")),
        CZECH_TRAD_TYPE("csy", new Locale("cs","CZ")),
        ITALIAN_TRAD_TYPE("it",new Locale("it","IT")),
        POLSKI_TRAD_TYPE("pl",new Locale("pl","PL")),
        HUNGARY_TRAD_TYPE("hu",new Locale("hu","HU"));
        public String code;
        public Locale locale;

        LanguageType(String code, Locale locale) {
            this.code = code;
            this.locale = locale;
        }

        // Unknown codes fall back to English
        public static LanguageType fromCode(String code){
            // Linear scan in declaration order; the first equal code wins, and a null code matches
            // nothing because equals(null) is false, so fromCode(null) returns ENGLISH_TYPE.
            for (int i = 0; i < values().length; i++) {
                if(values()[i].code.equals(code)){
                    return values()[i];
                }
            }
            return ENGLISH_TYPE;
        }
    }




}
