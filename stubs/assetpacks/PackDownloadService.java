package assetpacks;

import java.util.List;

/** Stand-in for the asset pack library's download service: the three notices the fragments send. */
public interface PackDownloadService {
    void notifyPackDone(String packName, int sessionId);

    void notifySessionEnded(int sessionId);

    void removePacks(List<String> packNames);
}
