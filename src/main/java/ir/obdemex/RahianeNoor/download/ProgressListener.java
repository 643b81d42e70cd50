package ir.obdemex.RahianeNoor.download;

/**
 * Receives a whole-number percentage, recomputed after every chunk written.
 */
public interface ProgressListener {
    public void onProgress(int progress) ;
}
