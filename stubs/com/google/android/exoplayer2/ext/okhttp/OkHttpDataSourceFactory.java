// Stand-in for ExoPlayer's OkHttp extension (OkHttpDataSourceFactory), which no registry serves at
// the ExoPlayer version the build uses: HTTP data sources that fetch through the given OkHttp
// call factory, honouring the data spec's position and length with a Range header.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Creates HTTP data sources over the given OkHttp call factory and user agent, adding the transfer
 * listener to each when one is given.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // ExoPlayer's factory returns its public OkHttpDataSource here; this returns the simpler
        // nested class below.
        OkHttpDataSource source = new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
        if (listener != null) source.addTransferListener(listener);
        return source;
    }

    static final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
        private final Call.Factory callFactory;
        private final String userAgent;
        private final RequestProperties defaults;
        private final RequestProperties properties = new RequestProperties();
        private DataSpec dataSpec;
        private Response response;
        private InputStream stream;
        private long bytesRemaining;
        private boolean opened;

        OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaults) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
            this.defaults = defaults;
        }

        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            this.dataSpec = dataSpec;
            transferInitializing(dataSpec);
            // The builder defaults to GET: unlike ExoPlayer, the data spec's method and body are
            // ignored and no identity Accept-Encoding header is sent.
            Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
            for (Map.Entry<String, String> e : defaults.getSnapshot().entrySet()) builder.header(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : properties.getSnapshot().entrySet()) builder.header(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : dataSpec.httpRequestHeaders.entrySet()) builder.header(e.getKey(), e.getValue());
            if (userAgent != null) builder.header("User-Agent", userAgent);
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) range += (dataSpec.position + dataSpec.length - 1);
                builder.header("Range", range);
            }
            try {
                response = callFactory.newCall(builder.build()).execute();
                if (!response.isSuccessful()) {
                    int code = response.code();
                    closeQuietly();
                    // ExoPlayer throws InvalidResponseCodeException here; this throws a plain
                    // HttpDataSourceException.
                    throw new HttpDataSourceException("Response code: " + code, dataSpec, HttpDataSourceException.TYPE_OPEN);
                }
                stream = response.body().byteStream();
            } catch (IOException e) {
                closeQuietly();
                if (e instanceof HttpDataSourceException) throw (HttpDataSourceException) e;
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            // Unlike ExoPlayer, a 200 answer to a range request is not skipped forward, so reading
            // starts at the resource's first byte.
            long contentLength = response.body().contentLength();
            bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : contentLength != -1 ? contentLength : C.LENGTH_UNSET;
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
            if (readLength == 0) return 0;
            if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
            try {
                int read = stream.read(buffer, offset, toRead);
                if (read == -1) return C.RESULT_END_OF_INPUT;
                if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= read;
                bytesTransferred(read);
                return read;
            } catch (IOException e) {
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
            }
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (opened) {
                opened = false;
                transferEnded();
            }
            closeQuietly();
        }

        private void closeQuietly() {
            if (response != null) response.close();
            response = null;
            stream = null;
        }

        @Override
        public void setRequestProperty(String name, String value) {
            properties.set(name, value);
        }

        @Override
        public void clearRequestProperty(String name) {
            properties.remove(name);
        }

        @Override
        public void clearAllRequestProperties() {
            properties.clear();
        }

        @Override
        public int getResponseCode() {
            return response == null ? -1 : response.code();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
        }
    }
}
