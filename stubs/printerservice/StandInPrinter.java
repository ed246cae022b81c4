// Stand-in for the terminal's built-in printer (a device, not rebuilt here): it keeps the bytes
// written since startJob, numbers the job at endJob, and on commitJob of that number puts the
// job's bytes on its paper, which is standard output and the list that a test reads.
package printerservice;

import android.os.Bundle;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInPrinter extends PrinterService.Stub {
  public final List<byte[]> paper = new ArrayList<>();
  private final Map<Integer, byte[]> endedJobs = new HashMap<>();
  private final ByteArrayOutputStream job = new ByteArrayOutputStream();
  private int lastJobId;

  @Override
  public void configure(Bundle params) {}

  @Override
  public void startJob() {
    job.reset();
  }

  @Override
  public void writeBytes(byte[] bytes) {
    job.write(bytes, 0, bytes.length);
  }

  @Override
  public int endJob() {
    endedJobs.put(++lastJobId, job.toByteArray());
    job.reset();
    return lastJobId;
  }

  @Override
  public int commitJob(int jobId) {
    byte[] bytes = endedJobs.remove(jobId);
    if (bytes == null) {
      return -1;
    }
    paper.add(bytes);
    System.out.write(bytes, 0, bytes.length);
    System.out.flush();
    return 0;
  }

  @Override
  public int status() {
    return 0;
  }
}
