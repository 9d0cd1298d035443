/*
 * Runnable posted when a spoken query stops; its run is empty and changes nothing on screen.
 */
package cn.brivelia.vui.control;

class SearchStopRunnable implements Runnable {
        SearchStopRunnable(SearchRecognizerListener searchrecognizerlistener) {
            super();
            listener = searchrecognizerlistener;
        }

        public void run() {
        }

        final SearchRecognizerListener listener;
    }
