package Utils

import java.io.{File, RandomAccessFile}
import java.nio.channels.{FileChannel, FileLock, OverlappingFileLockException}

/** Lets one run of a program's instance at a time hold a lock file in tmpdir */
trait RunLockGenerator { this: JobQContainer =>
  private var lockFile: String = null
  private var channel: FileChannel = null
  private var lock: FileLock = null

  def setupRunLock() {
    lockFile = tmpdir.s / (instance.s + "." + program + ".lock")
    channel = new RandomAccessFile(lockFile, "rw").getChannel
    lock = try { channel.tryLock } catch { case e: OverlappingFileLockException => null }
    if (lock == null) {
      channel.close
      throw Fatal("Another run holds the lock " + lockFile)
    }
  }

  def closeRunLock() {
    if (lock != null) {
      lock.release
      channel.close
      new File(lockFile).delete
      lock = null
    }
  }
}
