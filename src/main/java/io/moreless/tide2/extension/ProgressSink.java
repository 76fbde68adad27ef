/*
 * Wraps an okio Sink, forwards every call to it, and reports a running total of the bytes passed
 * to write to an optional listener. The total lives in one field that is never reset.
 */
package io.moreless.tide2.extension;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressSink implements okio.Sink
{
  private long bytesWritten;
  @NotNull
  private final okio.Sink delegate;
  @Nullable
  private final ProgressListener listener;
  
  public ProgressSink(@NotNull final okio.Sink delegate, @Nullable final ProgressListener listener) {
    super();
    this.delegate = delegate;
    this.listener = listener;
  }
  
  @Override
  public void write(@NotNull final okio.Buffer source, final long bytesWritten) throws IOException {
    this.bytesWritten += bytesWritten;
    final ProgressListener listener = this.listener;
    if (listener != null) {
      listener.onProgress(this.bytesWritten);
    }
    this.delegate.write(source, bytesWritten);
  }
  
  @Override
  public void flush() throws IOException {
    this.delegate.flush();
  }
  
  @Override
  public okio.Timeout timeout() {
    final okio.Timeout timeout = this.delegate.timeout();
    return timeout;
  }
  
  @Override
  public void close() throws IOException {
    this.delegate.close();
  }
  
  /**
   * Receives the cumulative byte count on the thread that calls write.
   */
  public interface ProgressListener
  {
    void onProgress(final long p0);
  }
}
