/*
 * Keeps a fixed table of host groups and uses it in two ways. createIpCallback gives the player a
 * list of candidate URLs for a host in the table, or null when the player service has domain
 * backup turned off. createInterceptor sends each OkHttp request to its group's current entry.
 * When that request fails, it advances the entry and retries once. The current entry is a
 * per-group index shared by every request and moved only by nextIp, so a single failure shifts
 * later requests for the whole group to the next host.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.player.service.PlayerServiceHelper;
import com.ximalaya.ting.android.player.IDomainServerIpCallback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomainFallbackHelper {

    public static IDomainServerIpCallback createIpCallback(Context context) {
        PlayerServiceHelper playerServiceHelper = PlayerServiceHelper.getInstance(context);
        // The setting is read once, when the callback is built; a callback already returned does
        // not react to later changes.
        if(!playerServiceHelper.isDomainBackupEnabled()) {
            return null;
        }
        return new IDomainServerIpCallback() {

            @Override
            public String getNewDownloadUrlIfExpire(String url) {
                // Always null, so no refreshed URL is ever offered for an expired download.
                return null;
            }

            @Override
            public String[][] getStaticDomainServerIp(String url) {
                if(TextUtils.isEmpty(url)) {
                    return null;
                }

                Uri uri = Uri.parse(url);
                final String host = uri.getHost();

                // A host that appears only as a fallback passes contains but fails getBackups,
                // which looks only at each group's first entry, so its URLs also get null.
                if(!BackupHosts.contains(host)) {
                    return null;
                }

                String[] backups = BackupHosts.getBackups(host);
                if(backups == null) {
                    return null;
                }

                String[][] ret = new String[backups.length + 1][2];
                ret[0] = new String[]{url, host};
                for(int i = 1; i < ret.length; i++) {
                    ret[i] = new String[]{url.replaceFirst(host, backups[i - 1]), backups[i - 1]};
                }
                return ret;
            }

            @Override
            public void setBadIp(String url, String host, String ip) {

            }

        };
    }

    public static Interceptor createInterceptor() {
        return new Interceptor() {
            
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                HttpUrl httpurl = originRequest.url();
                String originUrl = httpurl.toString();
                String originHost = httpurl.host();
                Response response= null;
                Throwable error = null;
                try {
                    Request.Builder builder = originRequest.newBuilder();
                    // Starts from the group's current entry. For a host outside the table this is
                    // null and the request goes out unchanged. While the index is 0 the entry is
                    // the host itself, so the URL stays the same and only a Host header is added.
                    String curIp = BackupHosts.getCurrentIp(originHost);
                    if (TextUtils.isEmpty(curIp)) {
                        builder.url(httpurl);
                    } else {
                        String url = originUrl.replaceFirst(originHost, curIp);
                        builder.url(url);
                        // Keeps the Host header on the original name while the URL points at a
                        // fallback host or IP, so the server still sees the name that was
                        // requested.
                        builder.header("Host", originHost);
                    }
                    response = chain.proceed(builder.build());
                } catch (Throwable th) {
                    error = th;
                }
                // A 401 counts as a real answer, not a host failure, so it is returned without
                // switching hosts.
                if (response != null && (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    return response;
                }

                // Outside the table there is nothing to switch to. A failed response is returned
                // as it is, and a thrown error becomes an IOException.
                if (!BackupHosts.contains(originHost)) {
                    if (response != null) {
                        return response;
                    }
                    if (error != null) {
                        throw new IOException(error.toString() + "  URL:" + originUrl);
                    }
                    throw new IOException("application interceptor returned null  URL:" + originUrl);
                }

                // 请求失败时切换到下一个备用地址重试，并保留原始Host头
                try {
                    Request.Builder builder = originRequest.newBuilder();
                    // Advances the shared index before retrying, so the switch also holds for
                    // later requests. With entries H, F1, F2 and index 0, the retry goes to F1,
                    // the next failure to F2, then back to H.
                    String nextIp = BackupHosts.nextIp(originHost);

                    if (!TextUtils.isEmpty(nextIp)) {
                        String nextUrl = originUrl.replaceFirst(originHost, nextIp);
                        builder.url(nextUrl);
                    } else {
                        builder.url(originUrl);
                    }
                    builder.header("Host", originHost);
                    Response backupResponse = chain.proceed(builder.build());
                    // Only one retry is made, and its response is returned whatever its status.
                    // The first response is closed so that its connection is released.
                    if (backupResponse != null) {
                        if (response != null) {
                            response.close();
                        }
                        return backupResponse;
                    }
                } catch (Throwable th) {
                    // If the retry throws, the first response is closed and dropped, so the
                    // retry's error is the one thrown below.
                    error = th;
                    if (response != null) {
                        response.close();
                    }
                    response = null;
                }

                // Reached with a response only when the retry returned null; the first response is
                // then returned.
                if (response != null) {
                    return response;
                }

                if (error != null) {
                    throw new IOException(error.toString() + "  URL:" + originUrl);
                }
                throw new IOException("application interceptor returned null  URL:" + originUrl);
            }
        };
    }
    
    // 每组第一个为原始域名，其余为备用域名或IP
    private static class BackupHosts {

        /**
         * Built on first use and never replaced. Each group carries its own index, so this list
         * holds state shared by all requests.
         */
        private static List<BackupHosts> instances;

        public static List<BackupHosts> getAll() {
            if (instances == null) {
                instances = new CopyOnWriteArrayList<BackupHosts>() {
                    {
                        add(new BackupHosts(new String[]{"fdfs.media-cdn.example", "adudio1.ws.media-cdn.example"}));

                        add(new BackupHosts(new String[]{"audio.media-cdn.example", "audio2.media-cdn.example"}));

                        add(new BackupHosts(new String[]{"download.media-cdn.example", "download2.media-cdn.example"}));

                        add(new BackupHosts(new String[]{"api.audio-platform.example", "203.0.113.10"}));

                        add(new BackupHosts(new String[]{"activity.audio-platform.example", "203.0.113.11"}));

                        add(new BackupHosts(new String[]{"live.media-cdn.example", "203.0.113.12", "203.0.113.13"}));

                    }
                };
            }
            return instances;
        }

        public static String nextIp(String domain) {
            for (BackupHosts backup : getAll()) {
                // Matches the domain at any position in a group, so a request sent straight to a
                // fallback also advances that group.
                if (backup.ips == null || !Arrays.asList(backup.ips).contains(domain)) {
                    continue;
                }
                int nextIndex = backup.index;
                // Wraps from the last entry back to 0. With two entries the index simply toggles
                // between 0 and 1.
                if (nextIndex == backup.ips.length - 1) {
					nextIndex = 0;
				} else {
					nextIndex = nextIndex + 1;
				}
                backup.index = nextIndex;
                return backup.ips[nextIndex];
            }
            return null;
        }

        public static String[] getBackups(String host) {
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            for (BackupHosts bh : getAll()) {
                if (bh.ips == null) {
                    continue;
                }
                if (bh.ips[0].equals(host)) {
                    // Returns a copy of every entry after the first, so callers cannot change the
                    // table through the result.
                    return Arrays.copyOfRange(bh.ips, 1, bh.ips.length);
                }
            }
            return null;
        }

        /**
         * Checks every entry of every group, fallbacks included, with exact case-sensitive
         * matching.
         */
        public static boolean contains(String domain) {
            for (BackupHosts bh : getAll()) {
                if (bh.ips == null) {
                    continue;
                }
                for (String str : bh.ips) {
                    if (str.equals(domain)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Position of the group's current entry. It starts at the original host and only nextIp
         * moves it.
         */
        private int index = 0;

        private String[] ips;

        private BackupHosts(String[] ips) {
            // Groups with fewer than two entries keep ips null, so every lookup skips them.
            if (ips != null && ips.length > 1) {
                this.ips = ips;
            }
        }

        public static String getCurrentIp(String domain) {
            for (BackupHosts backup : getAll()) {
                if (backup.ips == null) {
                    continue;
                }
                if (Arrays.asList(backup.ips).contains(domain)) {
                    // Returns the entry at the shared index, even when the domain matched a
                    // different entry in the group.
                    return backup.ips[backup.index];
                }
            }
            return null;
        }

    }

}
