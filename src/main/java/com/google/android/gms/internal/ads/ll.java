/*
 * Builds one string from a list of query strings. Each query is lowercased in the US locale and
 * split into lines. Each line is tokenized with ml.b, and pl.c adds entries to a priority queue
 * ordered by jl, using this.a and a minimum of 6. Each queued entry's b value then goes through
 * the b field, and the returned bytes are appended to a kl, whose toString is the result.
 */
package com.google.android.gms.internal.ads;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.PriorityQueue;

public final class ll {

    private final il b;
    private final int a;

    public final String a(ArrayList queries) {
        StringBuilder builder = new StringBuilder();
        int count = queries.size();

        for(int i = 0; i < count; ++i) {
            Locale locale = Locale.US;
            String query = (String)queries.get(i);

            builder.append(query.toLowerCase(locale));
            builder.append('\n');
        }

        // Queries are joined with newlines before splitting, so a query holding its own newline
        // yields several lines. An empty list splits to one empty line, so only a list of empty
        // strings reaches the empty-string return.
        String[] lines = builder.toString().split("\n");
        if(lines.length == 0) {
            return "";
        } else {
            kl hashBuilder = new kl();
            // this.a is the queue's initial capacity and is also the count passed to pl.c.
            PriorityQueue ngramQueue = new PriorityQueue(this.a, new jl(this));

            for(int i =0; i < lines.length; ++i) {
                String line = lines[i];
                boolean ngramflag = false;
                String[] tokens = ml.b(line, ngramflag);
                // Lines that yield no tokens add nothing to the queue.
                if(tokens.length != 0) {
                    int minNgramLength = 6;
                    pl.c(tokens, this.a, minNgramLength, ngramQueue);
                }
            }

            // A PriorityQueue iterator does not follow comparator order, so the bytes are written
            // in the heap's internal order.
            Iterator iterator = ngramQueue.iterator();

            ol hashEntry;
            while(true) {
                if(!iterator.hasNext()) {
                    String bitapString = hashBuilder.toString();
                    return bitapString;
                }

                hashEntry = (ol)iterator.next();

                try {
                    byte[] bytes = b.b(hashEntry.b);
                    hashBuilder.b.write(bytes);
                } catch (IOException e) {
                    // On a failed write the error is logged and the bytes written so far are
                    // returned as the result.
                    nh0.zzh("Error while writing hash to byteStream", e);
                    return hashBuilder.toString();
                }
            }
        }
    }

    public ll(int queueCapacity) {
        this.b = new nl();
        this.a = queueCapacity;
    }

}
