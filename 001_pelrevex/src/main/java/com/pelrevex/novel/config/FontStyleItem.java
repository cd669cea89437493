/*
 * Offered reader fonts, each with a display name, its download size as a text label such as
 * "3.9M", and the link for fetching the font file.
 */
package com.pelrevex.novel.config;

public enum FontStyleItem {
    /**
     * The system font entry has no download size or link of its own.
     */
    DEFAULT("系统字体", "", ""),
    FZKT("方正楷体", "3.9M", "http://cdn.example/2018/03/13/9ca4988f40d22bb780d6b65f2c28a680.ttf"),
    FZHT("方正黑体", "10.2M", "http://cdn.example/2018/03/13/fe2f7dc240a02d8f80412f5bc74cfcfc.TTF"),
    ZKKLT("站酷快乐体", "1.6M", "http://cdn.example/2018/03/13/3787b3b04088a15180f2775e21d3d293.ttf"),
    ZKXWT("站酷小微体", "1.6M", "http://cdn.example/2018/03/13/4bcf9bf6404cd72f80780edd840c6389.otf"),
    SXSLKT("小丸子字体", "1.9M", "http://cdn.example/2018/03/13/1f799c5f4089741b803ac8fc093f53fc.ttf"),
    SGT("手工体", "9.0M", "http://cdn.example/2018/03/13/0984f0d04019c9e68016f37cc666b178.ttf");

    public String name;

    public String size;

    public String linkUrl;

    FontStyleItem(String name, String size, String linkUrl) {
        this.name = name;
        this.size = size;
        this.linkUrl = linkUrl;
    }
}
