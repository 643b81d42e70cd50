package ir.obdemex.RahianeNoor.download;

/**
 * Receives a whole-number percentage, recomputed after every chunk written, or -1 once the
 * transfer has failed.
 */
public interface ProgressListener {
    public void onProgress(int progress) ;
}
