/*
 * Runs the rest of the handler chain for a request and decides whether a failed attempt may be
 * repeated. handle loops while the handler is not stopped and the request is not cancelled,
 * calling process on the chain; a returned response ends the loop and clears the count. An
 * IOException is logged, then either rethrown or, if recoverRequest allows, tried once more with
 * the request marked as a retry. When an attempt ends by exception, the push engine's connection
 * is reset. retryCount, request and stopped live on the instance, so they carry over between
 * handle calls.
 */
package com.sina.weibo.netcore.handler;

import com.sina.weibo.netcore.RealHandlerLinkHelper;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.exception.EmptySendException;
import com.sina.weibo.netcore.exception.FatalIOException;
import com.sina.weibo.netcore.exception.RecoverableIOException;
import com.sina.weibo.netcore.exception.TransientIOException;
import com.sina.weibo.netcore.interfaces.PostBaseHandler;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class RetryPostHandler implements PostBaseHandler{
	private final WeiboNetCore weiboNetCore;
	private final int maxRetries=1;
	/**
	 * Failed attempts for the current request, either 0 or 1; it is reset to 0 on success and when
	 * giving up.
	 */
	private int retryCount=0;
	/**
	 * When true, handle leaves its loop as if the request were cancelled; handle clears it again
	 * before returning.
	 */
	private volatile boolean stopped;
	private Request request;
	public RetryPostHandler(WeiboNetCore weiboNetCore) {
		this.weiboNetCore=weiboNetCore;
	}

    /**
     * Retry is refused first if the core's retry-on-connection-failure setting is off, then if
     * shouldRetry rejects the exception. Every path returns false, so handle rethrows after the
     * first failure.
     */
    private boolean recoverRequest(IOException foiled, Request request) {
        NetLog.i("RetryPostHandler", "request recover");
        if (!weiboNetCore.isRetryOnConnectionFailure()) {
            return false;
        }

        // Passes false for requestSendStarted, so a SocketTimeoutException counts as retryable
        // here.
        if (!shouldRetry(foiled, false)) {
            return false;
        }
        return false;
    }
    /**
     * determine whether the request should continue
     * @param e exception
     * @param requestSendStarted has write data
     * @return should continue
     */
    private boolean shouldRetry(IOException e, boolean requestSendStarted) {
        // Checks run top to bottom and the first matching type decides; any IOException not listed
        // here falls through to false.
        if (e instanceof FatalIOException) {
            return false;
        }

        if (e instanceof RecoverableIOException) {
            return true;
        }
        if (e instanceof EmptySendException) {
            return false;
        }
        if (e instanceof InterruptedIOException) {
            // Example: a SocketTimeoutException with requestSendStarted false returns true; with
            // true, or for any other InterruptedIOException, the result is false.
            if (e instanceof SocketTimeoutException && !requestSendStarted) {
                // Timeout, without any data send, retry
                return true;
            }
            return false;
        }

        if (e instanceof TransientIOException) {
            return false;
        }
        return false;
    }

	@Override
	public Response handle(LinkHelper chain) throws IOException {
		// Stored on the instance so the cancel record after the loop uses the same request.
		request=chain.request();
        NetLog.i("RetryPostHandler", "RetryPostHandler handle");
		while(!stopped && !request.isCancel()) {
			// the connection is released only when this attempt ends with an exception
			boolean release = true;
			try {
				// Only attempts after a failure mark the request, so later handlers such as
				// ConnectPostHandler see it as a retry together with its count.
				if(retryCount>0) {
					request.setRetry(true);
					request.setRetryCount(retryCount);
                    NetLog.i("RetryPostHandler", "request retry");
				}
				// process runs the remaining handlers with this request, possibly updated above.
				Response response = ((RealHandlerLinkHelper)chain).process(request, null);
				// A returned response must not reset the connection.
				release = false;
                NetLog.i("RetryPostHandler", "get response");
				retryCount = 0;
				return response;
			} catch(IOException ioe) {
                RecordLogUtil.recordSendError(weiboNetCore.getContext(), request, ioe, false);
				// Allows at most one extra attempt: the first failure raises retryCount to 1, and
				// a second failure resets it to 0 and rethrows.
				if(retryCount < 1) {
					retryCount++;
					boolean recovered = recoverRequest(ioe, request);
					if(!recovered) {
						throw ioe;
					}
					// A recovered attempt keeps the connection and goes round the loop again.
					release = false;
                    NetLog.i("RetryPostHandler", "recovery count: " + retryCount);
				} else {
					retryCount = 0;
					throw ioe;
				}
			} finally {
				if(release) {
                    NetLog.i("RetryPostHandler", "request connection release");
					weiboNetCore.getPushEngine().getConnection().reset();
				}
			}
		}
		// Reached only when the loop ends because of stopped or a cancel, never after a response
		// or an exception.
		RecordLogUtil.recordCancel(weiboNetCore.getContext(), request, weiboNetCore.getAuthProvider(), "netcore");
		// Clears stopped so the next handle call on this instance can run.
		stopped = false;
		return null;
	}

	
	
}
