/*
 * Loads projects of a given type through the model, passing the resulting list to the view's
 * loadData or a failure message to showMessage.
 */
package com.dralatia.financing.presenter

import com.dralatia.financing.contract.ProjectContract
import com.dralatia.financing.dashboard.ProjectModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class ProjectPresenter : XBasePresenter<ProjectContract.View, ProjectModel>() ,ProjectContract.Presenter {
    override fun postData(type: String) {

        model.loadProjects(type, { projectList ->
            view.loadData(projectList)
        }, {
            message -> view.showMessage(message)
        })
    }

}
