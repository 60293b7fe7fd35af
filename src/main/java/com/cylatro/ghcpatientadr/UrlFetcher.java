package com.cylatro.ghcpatientadr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 通过url返回字符串
 */
public class UrlFetcher {
    public static String request(String urlString) {

        String data = "";

        try {
            URL url;
            URLConnection urlConnection = null;
            url = new URL( urlString );
            urlConnection = url.openConnection();
            if ( urlConnection != null ) {
                urlConnection.connect();

                InputStream stm = urlConnection.getInputStream();
                if ( stm != null )
                    data = readStream( stm );
            }
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }

        return data;

    }

    private static String readStream( InputStream is ) throws IOException {

        BufferedReader breader = new BufferedReader( new InputStreamReader( is ) );
        String lineStr = "";
        String line = "";
        while ( ( line = breader.readLine() ) != null ) {
            lineStr += line;
        }

        return lineStr.trim();
    }
}
