package com.meizu.flyme.gamecenter.net;

import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.net.client.CacheInterceptor;
import com.meizu.flyme.gamecenter.net.client.NormalInterceptor;
import com.meizu.flyme.gamecenter.net.client.OkhttpInterceptor;
import com.meizu.flyme.gamecenter.net.client.ServerRedirectInterceptor;
import com.meizu.flyme.gamecenter.net.exception.NullOnEmptyConverterFactory;
import com.meizu.flyme.gamecenter.net.service.DynamicService;
import com.meizu.flyme.gamecenter.net.service.DynamicServiceDelegate;
import com.meizu.flyme.gamecenter.net.service.GameService;
import com.meizu.flyme.gamecenter.net.service.GameServiceDelegate;
import com.meizu.flyme.gamecenter.net.service.OpenService;
import com.meizu.flyme.gamecenter.net.service.OpenServiceDelegate;
import com.meizu.flyme.gamecenter.net.service.ReaderService;
import com.meizu.flyme.gamecenter.net.service.ReaderServiceDelegate;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class Api {

    public static final String CACHE_NAME = "game_http_cache";

    private static Cache sOkHttpCache;

    //  网络缓存的最大值
    private static final int MAX_DISK_CACHE_SIZE = 300 * 1024 * 1024;
    private static final int MIN_DISK_CACHE_SIZE = 20 * 1024 * 1024; //20M

    private static final String READER_HTTP_URL = "http://reader.example/";
    private static final String ACCOUNT_HTTP_URL = "https://account-api.example/";
    public static final String PAY_HTTP_URL = "https://pay.example/";
    private static final String OPEN_HTTP_URL = "https://open-news.example/";
    public static final String GAME_HTTP_URL = "https://game-api.example/games/";
    public static final String GAME_HTTP_URL_OUT = "https://game-api.example/";

    public static final String ACCOUNT_I_FLYME_URL = "https://account-i.example/";

    private static OkHttpClient normalOkHttpClient;
    private static OkHttpClient gameServiceOkHttpClient;
    private static GameService gameService;
    private static DynamicService dynamicService;
    private static ReaderService readerService;
    private static OpenService openService;

    // 异步生成缓存
    static {
        createOkHttpCacheAsync(new File(BaseApplication.getContext().getCacheDir(), CACHE_NAME));
    }
    private static void createOkHttpCacheAsync(final File cacheDir) {
        final Thread cacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = calculateDiskCacheSize(cacheDir);
                synchronized (Api.class) {
                    if (sOkHttpCache == null) {
                        sOkHttpCache = new Cache(cacheDir, size);
                    }
                }
            }
        });
        cacheThread.setName("RetrofitCache");
        cacheThread.setPriority(Thread.MIN_PRIORITY);
        cacheThread.start();
    }

    @WorkerThread
    private static long calculateDiskCacheSize(File dir) {
        //优化缓存space大小
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available;
            available = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            // Target 总磁盘空间的 2%
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // 限制在20M到300M之间
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public synchronized static OkHttpClient getNormalOkHttpClient() {
        if (normalOkHttpClient == null) {
            normalOkHttpClient = getGslbFactory()
                    .addInterceptor(new NormalInterceptor())
                    .cache(getOkHttpCache())
                    .addInterceptor(new CacheInterceptor(BaseApplication.getContext()))
                    .build();
        }
        return normalOkHttpClient;
    }

    private synchronized static OkHttpClient getGameServiceOkHttpClient() {
        if (gameServiceOkHttpClient == null) {
            gameServiceOkHttpClient = getGslbFactory()

                    .addInterceptor(new OkhttpInterceptor())
                    .cache(getOkHttpCache())
                    .addInterceptor(new CacheInterceptor(BaseApplication.getContext()))
                    .build();
        }
        return gameServiceOkHttpClient;
    }
    private synchronized static Cache getOkHttpCache() {
        Cache cache = sOkHttpCache;
        if (cache == null) {
            //还没有异步创建好okHttpCache时,使用20M默认缓存代替
            final File cacheDir = new File(BaseApplication.getContext().getCacheDir(), CACHE_NAME);
            cache = new Cache(cacheDir, MIN_DISK_CACHE_SIZE);
            sOkHttpCache = cache;
        }
        return cache;
    }

    private static OkHttpClient.Builder getGslbFactory() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        ServerRedirectInterceptor.install(builder);
        return builder;
    }

    private static Retrofit createRetrofit(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host is null!");
        }

        Retrofit retrofit;

        if ((GAME_HTTP_URL).equals(host)||(ACCOUNT_HTTP_URL).equals(host)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(getGameServiceOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(getNormalOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private Api() {

    }

    public static GameService gameService() {
        synchronized (GameService.class) {
            if (gameService == null) {
                Retrofit gameRetrofit = createRetrofit(GAME_HTTP_URL);
                gameService = new GameService(gameRetrofit.create(GameServiceDelegate.class));
            }
            return gameService;
        }
    }

    public static DynamicService dynamicService() {
        synchronized (DynamicService.class) {
            if (dynamicService == null) {
                Retrofit openRetrofit = createRetrofit(OPEN_HTTP_URL);
                dynamicService = new DynamicService(openRetrofit.create(DynamicServiceDelegate.class));
            }
            return dynamicService;
        }
    }

    public static ReaderService readerService() {
        synchronized (ReaderService.class) {
            if (readerService == null) {
                Retrofit readerRetrofit = createRetrofit(READER_HTTP_URL);
                readerService = new ReaderService(readerRetrofit.create(ReaderServiceDelegate.class));
            }
            return readerService;
        }
    }

    public static OpenService openService() {
        synchronized (OpenService.class) {
            if (openService == null) {
                Retrofit openRetrofit = createRetrofit(OPEN_HTTP_URL);
                openService = new OpenService(openRetrofit.create(OpenServiceDelegate.class));
            }
            return openService;
        }
    }
}
