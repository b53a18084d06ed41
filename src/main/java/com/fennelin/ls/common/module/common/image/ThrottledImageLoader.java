package com.fennelin.ls.common.module.common.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps another downloader and is used off Wi-Fi.
 */
public class ThrottledImageLoader implements com.a.a.b.d.b_2 {

	private final com.a.a.b.d.b_2 delegate;
	
	public ThrottledImageLoader(com.a.a.b.d.b_2 imageDownloader) {

        delegate = imageDownloader;
	}

	@Override
	public InputStream a(String imageUri, Object extra)
			throws IOException {
		
		// The delegate is called first, so its exceptions propagate unchanged.
		InputStream inputStream = delegate.a(imageUri, extra);

        // Only HTTP and HTTPS streams are wrapped. Other schemes are returned as-is.
        switch (a_2.a(imageUri)) {
            case HTTP:
            case HTTPS:
                return new com.a.a.b.a.c_2(inputStream);
            default:
                return inputStream;
        }
	}	
}
