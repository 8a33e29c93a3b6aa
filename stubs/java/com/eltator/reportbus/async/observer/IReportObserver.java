// Stand-in for the report-bus library (com.eltator.reportbus): gets the server's reply to each
// event and heartbeat, on the main thread.
package com.eltator.reportbus.async.observer;

public interface IReportObserver {
    void onDataArrived(String data);

    void onHeartArrived(String json);
}
