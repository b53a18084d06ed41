/*
 * Decorates another ImageDownloader. It gets the stream from the delegate and wraps it in the
 * library's FlushedInputStream only for HTTP and HTTPS URIs; for any other scheme the delegate's
 * stream is returned unchanged.
 */
package com.fennelin.ls.common.module.common.image;

import java.io.IOException;
import java.io.InputStream;

public class ThrottledImageLoader implements com.nostra13.universalimageloader.core.download.ImageDownloader {

	private final com.nostra13.universalimageloader.core.download.ImageDownloader delegate;
	
	public ThrottledImageLoader(com.nostra13.universalimageloader.core.download.ImageDownloader imageDownloader) {

        delegate = imageDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra)
			throws IOException {
		
		InputStream inputStream = delegate.getStream(imageUri, extra);

        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return new com.nostra13.universalimageloader.core.assist.FlushedInputStream(inputStream);
            default:
                return inputStream;
        }
	}	
}
