/*
 * Plugs into Retrofit so that response bodies declared as NewsFeed or ArticlesFeed are parsed as
 * RSS and wrapped in the matching feed, tagged with its FeedType. Any other return type gets null
 * here, which leaves Retrofit to try its other factories.
 */
package com.ralmetia.feed.converter

import com.ralmetia.feed.model.ArticlesFeed
import com.ralmetia.feed.model.Feed
import com.ralmetia.feed.model.FeedType
import com.ralmetia.feed.model.NewsFeed
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class FeedConverterFactory : Converter.Factory() {

    companion object {
        /**
         * Keyed by exact class, so a subclass or the Feed interface itself finds no converter.
         */
        private val converters: Map<Class<out Feed>, Converter<ResponseBody, out Feed>> =
                mapOf(NewsFeed::class.java to NewsConverter(),
                        ArticlesFeed::class.java to ArticleConverter())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, out Feed>? {
        // A type with type arguments is looked up by its raw class, because a ParameterizedType
        // never equals a bare Class key.
        return if (type is ParameterizedType) {
            converters[type.rawType]
        } else {
            converters[type]
        }
    }

    class ArticleConverter : Converter<ResponseBody, ArticlesFeed> {
        override fun convert(value: ResponseBody) = ArticlesFeed(value.toRssItems(FeedType.ARTICLE))
    }

    class NewsConverter : Converter<ResponseBody, NewsFeed> {
        override fun convert(value: ResponseBody) = NewsFeed(value.toRssItems(FeedType.NEWS))
    }
}
