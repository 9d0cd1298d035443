/*
 * Runnable posted when a spoken query starts; its run is empty, so the screen does not change.
 */
package cn.brivelia.vui.control;

class SearchStartRunnable implements Runnable {
        SearchStartRunnable(SearchRecognizerListener searchrecognizerlistener) {
            super();
            listener = searchrecognizerlistener;
        }

        public void run() {
        }

        final SearchRecognizerListener listener;
    }
