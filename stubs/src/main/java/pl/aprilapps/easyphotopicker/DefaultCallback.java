// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker) because no registry serves it.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/** What EasyImage.handleActivityResult reports: the picked image's copy, or the error. */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);
}
