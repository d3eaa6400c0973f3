/*
 * Holds one constant JSON string shaped as a response with message, status and a data array of
 * three app entries.
 */
package com.ea.image.text.NewArrival;

public class MyJson {

    /**
     * Each entry has a numeric key, a relative thumbnail path, a package name and a title, while
     * status is the string "200" rather than a number. The field is public, static and not final,
     * so any code can replace it.
     */
    public static String strJson = ""+
            "{\n" +
            "  \"message\": \"success\",\n" +
            "  \"status\": \"200\",\n" +
            "  \"data\": [\n" +
            "    {\n" +
            "      \"key\": 1,\n" +
            "      \"thumbnail\": \"Images/AladinAnswers.jpg\",\n" +
            "      \"pkg_name\": \"com.ea.aladin.answers\",\n" +
            "      \"app_title\": \"Aladin Answers\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"key\": 2,\n" +
            "      \"thumbnail\": \"Images/DocScannerPDF.jpg\",\n" +
            "      \"pkg_name\": \"com.ea.doc.scanner\",\n" +
            "      \"app_title\": \"Doc Scanner PDF\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"key\": 3,\n" +
            "      \"thumbnail\": \"Images/FileManagerLite.jpg\",\n" +
            "      \"pkg_name\": \"com.ea.filemanager\",\n" +
            "      \"app_title\": \"File Manager Lite\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";

}
