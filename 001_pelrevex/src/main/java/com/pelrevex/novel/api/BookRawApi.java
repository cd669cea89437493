/*
 * A singleton built like BookApi, but its Retrofit uses the raw converter. As a result, getBookRaw
 * hands back the /book response body as a String instead of a parsed bean.
 */
package com.pelrevex.novel.api;

import rx.Observable;

public class BookRawApi extends BaseApi {
    public static BookRawApi instance;

    public static BookRawApi getInstance() {
        if (instance == null) {
            instance = new BookRawApi();
        }
        return instance;
    }

    private BookService service = createRawRetrofit("http://api.zhuishushenqi.com").create(BookService.class);

    public Observable<String> getBookRaw(String view, String id) {
        return service.getBookRaw(view, id);
    }
}
