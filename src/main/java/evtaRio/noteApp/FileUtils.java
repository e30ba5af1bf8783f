/*
 * Copies one open file stream into another through their NIO channels, closing both streams
 * afterwards whether or not the copy succeeded.
 */
package evtaRio.noteApp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

  /**
   * Copies every byte of fromFile into toFile, then closes both streams.
   */
  public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
    FileChannel fromChannel = fromFile.getChannel();
    FileChannel toChannel = toFile.getChannel();
    try {
      long size = fromChannel.size();
      long copied = 0;
      while (copied < size) {
        // transferTo may move fewer bytes than asked, so each pass starts at the running count
        // until the source's size is reached.
        copied += fromChannel.transferTo(copied, size - copied, toChannel);
      }
    } finally {
      try {
        fromFile.close();
      } finally {
        toFile.close();
      }
    }
  }
}
