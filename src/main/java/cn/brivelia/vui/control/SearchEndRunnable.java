/*
 * Runnable posted when recognition is cancelled; its run is empty, so cancelling leaves the screen
 * unchanged.
 */
package cn.brivelia.vui.control;

class SearchEndRunnable implements Runnable {
        SearchEndRunnable(SearchRecognizerListener searchrecognizerlistener) {
            super();
            listener = searchrecognizerlistener;
        }

        public void run() {
        }

        final SearchRecognizerListener listener;
    }
