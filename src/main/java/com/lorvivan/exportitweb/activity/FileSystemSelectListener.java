/*
 * Copies the path for whichever of four radio buttons is checked from
 * eXportitServer.fileSystemPaths into the shared static selectedFileSystem.
 */
package com.lorvivan.exportitweb.activity;

import android.widget.RadioGroup;

import com.lorvivan.exportitweb.R;

public final class FileSystemSelectListener implements RadioGroup.OnCheckedChangeListener
{
	@Override
	public void onCheckedChanged(RadioGroup group,int checkedId)
	{
		// Other ids change nothing; button n reads index n-1, so the list must hold at least n
		// paths.
		switch (checkedId)
		{
			case R.id.filesystem1:
				eXportitServer.selectedFileSystem = eXportitServer.fileSystemPaths.get(0);
				break;
			case R.id.filesystem2:
				eXportitServer.selectedFileSystem = eXportitServer.fileSystemPaths.get(1);
				break;
			case R.id.filesystem3:
				eXportitServer.selectedFileSystem = eXportitServer.fileSystemPaths.get(2);
				break;
			case R.id.filesystem4:
				eXportitServer.selectedFileSystem = eXportitServer.fileSystemPaths.get(3);
				break;
		}
	}
}
