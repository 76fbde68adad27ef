/*
 * Signs each outgoing request with HMAC-SHA1, keyed by the UTF-8 bytes of the app key. intercept
 * hashes a non-empty body with SHA-1 and puts that hash in Content-MD5. It then passes the method,
 * URL, hash, media type and a seconds timestamp to computeSignature, whose Base64 result goes in
 * ML-Authorization next to ML-Timestamp. One timestamp value feeds both the signed text and the
 * header, so the two always match.
 */
package io.moreless.tide2.extension.auth;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.ByteString;
import okio.HashingSink;
import okio.Okio;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class SignatureInterceptor implements Interceptor {

  private final String appKey;

  public SignatureInterceptor(String appKey) {
    this.appKey = appKey;
    this.secretKey = ByteString.encodeUtf8(this.appKey);
  }

  private final ByteString secretKey;

  @Override
  public Response intercept(Chain chain) throws IOException {
    final Request request = chain.request();
    // Truncated to whole seconds, so 12999 ms gives 12.
    final long timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    final Request.Builder builder = request.newBuilder();

    final RequestBody requestBody = request.body();
    RequestBody nonEmptyRequestBody = null;
    if (requestBody != null) {
      // A contentLength of 0, or -1 when the length is unknown, counts as no content, so such a
      // body is not hashed.
      nonEmptyRequestBody = requestBody.contentLength() > 0L ? requestBody : null;
    }
    ByteString bodyHash = null;
    if (nonEmptyRequestBody != null) {
      bodyHash = hashBody(nonEmptyRequestBody);
    }
    if (bodyHash != null) {
      builder.header("Content-MD5", bodyHash.base64());
    } else if (requestBody != null) {
      // A body without content still sends an empty Content-MD5 header.
      builder.header("Content-MD5", "");
    }

    final String method = request.method();
    final HttpUrl url = request.url();
    final String auth = computeSignature(method, url, bodyHash,
        requestBody == null ? null : requestBody.contentType(), timestamp);
    builder.header("ML-Authorization", auth);
    builder.header("ML-Timestamp", String.valueOf(timestamp));

    final Response proceed = chain.proceed(builder.build());
    return proceed;
  }


  private final String computeSignature(String method,
      HttpUrl url, ByteString bodyHash, MediaType mediaType, long timestamp) throws IOException {
    // The text is written into a blackhole and only its running HMAC is kept.
    final HashingSink sink = HashingSink.hmacSha1(Okio.blackhole(), secretKey);

    final BufferedSink buffer = Okio.buffer(sink);
    buffer
        .writeString(method, Charsets.UTF_8)
        .writeString("\n", Charsets.UTF_8);
    final String urlString = url.toString();
    buffer
        .writeString(StringsKt.removePrefix(urlString, url.scheme() + "://"), Charsets.UTF_8)
        .writeString("\n", Charsets.UTF_8);

    // Both branches add the same number of newlines. A request with a hash and a type signs as
    // POST\nhost/p\nHASH\ntype\nTS, and one without signs as GET\nhost/p\n\n\nTS. A hashed body
    // whose media type is null also takes the empty form.
    if (bodyHash != null && mediaType != null) {
      buffer.writeString(bodyHash.base64(), Charsets.UTF_8).writeString("\n", Charsets.UTF_8)
          .writeString(mediaType.toString(), Charsets.UTF_8);
    } else {
      buffer.writeString("\n", Charsets.UTF_8);
    }
    buffer.writeString("\n", Charsets.UTF_8).writeString(String.valueOf(timestamp), Charsets.UTF_8);
    // Flushing pushes buffered bytes into the hashing sink; without it the hash would miss the end
    // of the text.
    buffer.flush();
    final String signature = sink.hash().base64();
    return signature;
  }


  private final ByteString hashBody(RequestBody requestBody) throws IOException {
    // Streams the body through SHA-1 without keeping its bytes. The flush before hash() is needed
    // for the same reason as in computeSignature.
    final HashingSink sink = HashingSink.sha1(Okio.blackhole());
    final BufferedSink buffer = Okio.buffer(sink);
    requestBody.writeTo(buffer);
    buffer.flush();
    final ByteString hash = sink.hash();
    return hash;
  }
}
